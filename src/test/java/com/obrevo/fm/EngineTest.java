/*
 * Runs Engine.main against template directories, captures what it writes to standard output, and
 * checks the rendered text. Each test renders on its own, with paths relative to the working
 * directory.
 */
package com.obrevo.fm;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EngineTest {

    // Runs Engine as the command line does and returns what it prints.
    private static String render(String templatesDir, String template) {
        // Kept so the finally block restores the real stdout even if main throws, leaving later
        // output unredirected.
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            Engine.main(new String[] {templatesDir, template, "UTF-8"});
        } finally {
            System.setOut(stdout);
        }
        // Decodes with the platform default charset, the same one the PrintStream used to encode.
        return buffer.toString();
    }

    @Test
    public void rendersTemplateWithTheObjectItsScriptReturns() {
        String out = render("example", "page.ftl");
        assertTrue(out, out.contains("<h1>Market</h1>"));
        // Line breaks and the two-space indent must match exactly.
        assertTrue(out, out.contains("<li>apple</li>\n  <li>pear</li>\n  <li>plum</li>"));
        assertTrue(out, out.contains("<p>3 fruits, 2 euro each</p>"));
    }

    @Test
    public void componentParamRendersTheTemplateNamedByItsKeyWithItsOwnScript() {
        String out = render("example", "page.ftl");
        // startsWith requires the banner component's output to be the very first text printed.
        assertTrue(out, out.startsWith("<div class=\"banner\">Welcome to the market</div>"));
    }

    @Test
    public void componentPathParamRendersTheNamedTemplateWithItsOwnScript() {
        String out = render("example", "page.ftl");
        // The footer must close the output, including its trailing newline.
        assertTrue(out, out.endsWith("<footer>Obrevo</footer>\n"));
    }

    @Test
    public void templateAndComponentWithNoScriptRenderWithAnEmptyModel() {
        String out = render("src/test/resources/templates", "noscript.ftl");
        assertTrue(out, out.contains("static 7\nplain part"));
    }

    @Test
    public void renderComponentReportsAMissingParamAndAComponentThatIsNoObject() {
        String out = render("src/test/resources/templates", "neither.ftl");
        // The error text is checked in the printed output, so main must print it rather than
        // throw.
        assertTrue(out, out.contains("No 'component' or 'componentPath' param specified"));
        out = render("src/test/resources/templates", "wrongtype.ftl");
        assertTrue(out, out.contains("expected: java.util.Map, actual: java.lang.String"));
    }
}
