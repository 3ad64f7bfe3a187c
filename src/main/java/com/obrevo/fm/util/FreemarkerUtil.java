/*
 * Holds one static FreeMarker configuration and renders templates whose data model comes from a
 * companion JavaScript file run through Rhino. initialize must run first: it stores the templates
 * directory, sets locale, encoding and tag syntax, and registers the renderComponent directive.
 * processTemplate renders a top-level template to a writer and closes it, while
 * processComponentTemplate renders a component into the current environment's output. Both read
 * the .js file beside the template, evaluate it, and pass its result as the data model.
 */
package com.obrevo.fm.util;

import com.obrevo.fm.directives.RenderComponentDirective;

import freemarker.core.Environment;
import freemarker.ext.rhino.RhinoWrapper;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.Scanner;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class FreemarkerUtil {

    public static final String PARAM_COMPONENT = "component";
    public static final String PARAM_COMPONENT_PATH = "componentPath";

    private static Configuration fmConfig = new Configuration();
    private static String templatesPath = "";

    // Reads the companion .js script of a template; empty if there is none.
    private static String readScriptFile(String template) throws FileNotFoundException {
        StringBuilder sb = new StringBuilder();
        Scanner scanner = null;

        // Every '.ftl' occurrence is replaced, so pages/home.ftl resolves to
        // templatesPath/pages/home.js.
        String file = templatesPath + "/" + template.replace(".ftl", ".js");

        File scriptFile = new File(file);
        if(scriptFile.exists()) {
            scanner = new Scanner(scriptFile);

            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine() + "\n");
            }
            scanner.close();
        }

        return sb.toString();
    }

    public static void processTemplate(String templatePath, Writer out) {
        // Context.enter binds a Rhino context to the current thread, and the Context.exit in the
        // finally block releases it.
        Context context = Context.enter();
        try {
            String script = readScriptFile(templatePath);

            Scriptable scope = context.initStandardObjects();
            // The script's result value becomes the data model below; Undefined is mapped to null
            // so the template then gets no root model.
            Object result = context.evaluateString(scope, script, null, 0, null);

            Template template = fmConfig.getTemplate(templatePath);
            template.process(Undefined.isUndefined(result) ? null : result, out, new RhinoWrapper());

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TemplateException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed here, so it cannot be reused after one template has been
                // rendered.
                out.close();
                Context.exit();
                out = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void processComponentTemplate(String templatePath, Environment env) {
        Context context = Context.enter();
        try {
            String script = readScriptFile(templatePath);

            Scriptable scope = context.initStandardObjects();
            Object result = context.evaluateString(scope, script, null, 0, null);

            // Loading through the environment resolves the component with the running template's
            // settings; the null encoding uses the default and true means it is parsed as a
            // template.
            Template template = env.getTemplateForInclusion(templatePath, null, true);
            // Writes into the current output without flushing or closing it, since the outer
            // template still owns that writer.
            template.process(Undefined.isUndefined(result) ? null : result, env.getOut(), new RhinoWrapper());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TemplateException e) {
            e.printStackTrace();
        } finally {
            Context.exit();
        }
    }

    public static void initialize(String templatesDirPath, String encoding) {
        File templatesDir = new File(templatesDirPath);

        templatesPath = templatesDirPath;
        fmConfig.setLocale(Locale.ENGLISH);
        fmConfig.setDefaultEncoding(encoding);
        fmConfig.setEncoding(Locale.ENGLISH, encoding);
        fmConfig.setTagSyntax(Configuration.AUTO_DETECT_TAG_SYNTAX);
        try {
            fmConfig.setDirectoryForTemplateLoading(templatesDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        fmConfig.setSharedVariable(RenderComponentDirective.NAME, new RenderComponentDirective());
    }
}
