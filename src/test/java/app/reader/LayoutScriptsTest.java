package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine script, read from the app's assets, answers what the reader's Java code sends it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutScriptsTest {
    /**
     * A script call in the Java code is a string literal holding one whole call, such as
     * "getRects(%d,%d,%d,%d)" or "javascript:unselect();"; log texts and regular expressions are
     * left out.
     */
    private static final Pattern CALL = Pattern.compile(
            "(\\b(?:log|replaceAll|compile)\\(\\s*)?\"(?:javascript:)?([A-Za-z_]\\w*)\\([^\"]*\\)\\s*;?\"");

    private static TreeSet<String> calledFunctions() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (String dir : new String[] {"src/main/java/app/reader", "src/main/java/reader", "src/main/java/a6"}) {
            File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".java"));
            if (files == null) continue;
            for (File file : files) {
                Matcher m = CALL.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    if (m.group(1) == null) names.add(m.group(2));
                }
            }
        }
        return names;
    }

    @Test
    public void everyFunctionTheJavaCodeCallsIsDefined() throws IOException {
        String script = LayoutScripts.getLayoutScript();
        TreeSet<String> called = calledFunctions();
        assertTrue("the scan finds the reader's calls: " + called, called.contains("resizeLayout") && called.contains("findAll"));
        List<String> missing = new ArrayList<>();
        for (String name : called) {
            if (!Pattern.compile("\\bfunction " + name + "\\(").matcher(script).find()) missing.add(name);
        }
        assertEquals("functions called from Java but not defined in " + LayoutScripts.ASSET, new ArrayList<String>(), missing);
    }

    /**
     * The page count reaches the reader only when the keys come in the order that the Java parser
     * cuts them out; a right-to-left book's flag goes in through the placeholder.
     */
    @Test
    public void pagingEndCarriesTheKeysInTheOrderTheReaderReadsThem() {
        String script = LayoutScripts.getLayoutScript();
        int at = script.indexOf("systemevent:pagingEnd?");
        assertTrue(at >= 0);
        for (String key : new String[] {"gap=", "&pageWidth=", "&numberOfPages=", "&pageFactor=", "&correctFactor=",
                "&time=", "&documentWidth=", "&heightFactor=", "&end"}) {
            int next = script.indexOf(key, at);
            assertTrue(key + " after the one before", next > at);
            at = next;
        }
        for (String event : new String[] {"link?href=", "click?x=", "selection?isSelected=", "msg?", "scroll?"}) {
            assertTrue(event, script.contains("systemevent:" + event));
        }
        assertTrue(script.contains("REPLACE=1") && script.contains("isVertical ?"));
    }
}
