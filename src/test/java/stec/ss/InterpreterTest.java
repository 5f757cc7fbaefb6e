/*
 * Runs the se and sp programs on files in a temporary folder to check the -file list option, loop
 * and branch control, non-ASCII text, output kept from a failing make and recompiling of a changed
 * script. Each test writes its inputs with Programs.write, runs a program with Programs.run and
 * compares the printed text or a written file.
 */
package stec.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stec.ss.Programs.read;
import static stec.ss.Programs.run;
import static stec.ss.Programs.write;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InterpreterTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void fileOptionProcessesEachListedFile() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "a.s", "= \"a\"\n");
        write(dir, "b.s", "= \"b\"\n");
        write(dir, "list", "a.s\nb.s\n");
        // Each line of list names one script, and the scripts run in list order.
        assertEquals("a\nb\n", run(dir, null, "stec.ss.se", "-nologo", "-file", "list"));

        write(dir, "page.html", "<%= 6 * 7 %>");
        write(dir, "pages", "page.html *.htm\n");
        // Under sp a list line can carry an output pattern, so page.html is written to page.htm
        // and nothing is printed.
        assertEquals("", run(dir, null, "stec.ss.sp", "-nologo", "-file", "pages"));
        assertEquals("42", read(dir, "page.htm"));
    }

    @Test
    public void continueSkipsAPassAndBreakEndsTheLoop() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "a.s", "for i = 1 to 6\n  if i = 3 then\n    continue\n  end\n  if i = 5 then\n    break\n  end\n  = i\nnext\n"
            + "n = 0\ndo while n < 4\n  n = n + 1\n  if n = 2 then\n    continue\n  end\n  = \"n\" + n\nloop\n");
        // Trace: i = 3 is skipped and i = 5 leaves the loop, printing 1, 2, 4; n = 2 is skipped,
        // printing n1, n3, n4.
        assertEquals("1\n2\n4\nn1\nn3\nn4\n", run(dir, null, "stec.ss.se", "-nologo", "a.s"));
    }

    @Test
    public void controlFlowRules() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "inc.s", "= \"included \" + k\n");
        write(dir, "a.s", "for k = 3 to 1 step -1\n  if k = 3 then\n    = \"three\"\n  elseif k = 2 then\n    include \"inc.s\"\n"
            + "  else\n    = \"other\"\n  end\nnext\nj = 0\ndo\n  j = j + 1\nloop until j = 3\n= j\n");
        // step -1 counts k from 3 down to 1, and the included file sees k = 2; do ... loop until
        // runs its body three times, so j is 3.
        assertEquals("three\nincluded 2\nother\n3\n", run(dir, null, "stec.ss.se", "-nologo", "a.s"));
    }

    @Test
    public void textBeyondAsciiKeepsEveryByte() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "a.s", "x = \"h\u00e9llo w\u00f6rld\"\n= x + \"!\"\n");
        write(dir, "page.html", "h\u00e9llo <%= 1 %> w\u00f6rld\n");
        // Running twice means the second pass starts with whatever the first left in the folder,
        // and both passes must print the same characters.
        for (int pass = 0; pass < 2; pass++)
        {
            assertEquals("h\u00e9llo w\u00f6rld!\n", run(dir, null, "-Dfile.encoding=UTF-8", "stec.ss.se", "-nologo", "a.s"));
            run(dir, null, "-Dfile.encoding=UTF-8", "stec.ss.sp", "-nologo", "page.html");
            assertEquals("h\u00e9llo 1 w\u00f6rld\n", read(dir, "page.out"));
        }
    }

    @Test
    public void aFailingMakeKeepsItsOutput() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "page.html", "before<% x = nosuch %>after");
        write(dir, "a.s", "make(\"page.html\")\n");
        String out = run(dir, null, "stec.ss.se", "-nologo", "a.s");
        assertTrue(out, out.startsWith("Error: page.html(1): "));
        // The text written before the failing statement stays in page.out.
        assertEquals("before", read(dir, "page.out"));
    }

    @Test
    public void aNewerSourceIsCompiledAgain() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "a.s", "= 1\n");
        assertEquals("1\n", run(dir, null, "stec.ss.se", "-nologo", "a.s"));
        write(dir, "a.s", "= 2\n");
        // Setting a.s.ise to one minute in the past makes a.s newer even when both writes land
        // within the file system's time resolution.
        new File(dir, "a.s.ise").setLastModified(System.currentTimeMillis() - 60000);
        assertEquals("2\n", run(dir, null, "stec.ss.se", "-nologo", "a.s"));
    }
}
