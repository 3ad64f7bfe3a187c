/*
 * Renders one template to standard output; args give the templates directory, template name and
 * encoding, in that order, and configuration precedes processing.
 */
package com.obrevo.fm;

import com.obrevo.fm.util.FreemarkerUtil;

import java.io.OutputStreamWriter;
import java.io.Writer;

public class Engine {

    public static void main(String[] args) {
        String templatesDir = args[0];
        String template = args[1];
        String encoding = args[2];
        FreemarkerUtil.initialize(templatesDir, encoding);
        Writer out = new OutputStreamWriter(System.out);
        FreemarkerUtil.processTemplate(template, out);
    }
}
