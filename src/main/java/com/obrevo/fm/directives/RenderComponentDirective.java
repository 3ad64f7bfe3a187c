/*
 * Implements a FreeMarker directive that renders a nested component template into the calling
 * template's output. It reads either a 'component' parameter, a map whose 'key' entry names the
 * template, or a 'componentPath' string, and 'component' wins when both are given. The resolved
 * name goes to FreemarkerUtil.processComponentTemplate, which runs the component's script and
 * template against the same environment.
 */
package com.obrevo.fm.directives;

import com.obrevo.fm.util.FreemarkerUtil;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.util.Map;

public class RenderComponentDirective implements TemplateDirectiveModel {

    /**
     * Name under which FreemarkerUtil.initialize registers this directive as a shared variable, so
     * templates call it by this name.
     */
    public static final String NAME = "renderComponent";
    public static final String PARAM_COMPONENT = "component";
    public static final String PARAM_COMPONENT_PATH = "componentPath";

    public RenderComponentDirective() {}

    @Override
    public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
            throws TemplateException, IOException {
        TemplateModel componentParam = (TemplateModel) params.get(PARAM_COMPONENT);
        TemplateModel componentPathParam = (TemplateModel) params.get(PARAM_COMPONENT_PATH);

        String componentName = "";
        // At least one of the two parameters is required; missing both fails the directive instead
        // of rendering an empty name.
        if ((componentParam == null) && (componentPathParam == null)) {
            throw new TemplateException("No 'component' or 'componentPath' param specified", env);
        }

        if (componentParam != null) {
            componentName = getComponentFromNode(componentParam, env);
        }
        else {
            componentName = getComponentFromPath(componentPathParam, env);
        }

        FreemarkerUtil.processComponentTemplate(componentName, env);
    }

    protected String getComponentFromNode(TemplateModel componentParam, Environment env) throws TemplateException{
        // DeepUnwrap turns the template hash back into a plain Java Map so the 'key' entry can be
        // read directly.
        Object unwrappedComponentParam = DeepUnwrap.unwrap(componentParam);
        if (!(unwrappedComponentParam instanceof Map)) {
            throw new TemplateException("Param 'component of unexpected type: expected: "
                    + Map.class.getName() + ", actual: " + unwrappedComponentParam.getClass().getName(), env);
        }
        Map component = (Map) unwrappedComponentParam;
        // The string form of the 'key' entry becomes the template path passed on for rendering.
        return component.get("key").toString();
    }

    protected String getComponentFromPath(TemplateModel componentPathParam, Environment env) throws TemplateException{
        Object unwrappedComponentPathParam = DeepUnwrap.unwrap(componentPathParam);
        if (!(unwrappedComponentPathParam instanceof String)) {
            throw new TemplateException("Param 'componentPath of unexpected type: expected: "
                    + String.class.getName() + ", actual: " + unwrappedComponentPathParam.getClass().getName(), env);
        }
        return (String) unwrappedComponentPathParam;
    }
}
