/*
 * Tests for the command-line programs se, sp and ss, each run as a child JVM inside a temporary
 * folder, and for the two servlets running in Jetty, plus a few public static helpers. Each test
 * writes its input files, runs the program or sends a request, and then compares output, created
 * files or status codes with exact expected text.
 */
package stec.ss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static stec.ss.Programs.body;
import static stec.ss.Programs.get;
import static stec.ss.Programs.read;
import static stec.ss.Programs.run;
import static stec.ss.Programs.write;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramsTest
{
    /**
     * Each test gets a fresh folder that is deleted afterwards, so files left by one test, such as
     * page.out or a.s.ise, never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The loop runs for i = 1 and 2, so the page renders as <html><p>1</p><p>2</p></html>.
     */
    static final String PAGE = "<html><% for i = 1 to 2 %><p><%= i %></p><% next %></html>";

    @Test
    public void seRunsAScriptAndThenItsObjectFile() throws Exception
    {
        File dir = temp.getRoot();
        // With x = 2 the loop prints 1, then "two" when i equals x, then 3.
        write(dir, "a.s", "x = 2\nfor i = 1 to 3\n  if i = x then\n    = \"two\"\n  else\n    = i\n  end\nnext\n");
        String first = run(dir, null, "stec.ss.se", "-nologo", "a.s");
        assertEquals("1\ntwo\n3\n", first);
        // The second run has no source file, so the identical output it must produce comes from
        // what the first run left in dir.
        assertTrue(new File(dir, "a.s").delete());
        assertEquals(first, run(dir, null, "stec.ss.se", "-nologo", "a.s"));
    }

    @Test
    public void spWritesThePageToItsOutputFile() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "page.html", PAGE);
        // On success sp prints nothing and writes the page to the input's base name with .out
        // appended.
        assertEquals("", run(dir, null, "stec.ss.sp", "-nologo", "page.html"));
        assertEquals("<html><p>1</p><p>2</p></html>", read(dir, "page.out"));
        // An output argument of *.htm takes its name from the input, so page.html produces
        // page.htm.
        run(dir, null, "stec.ss.sp", "-nologo", "page.html", "*.htm");
        assertEquals("<html><p>1</p><p>2</p></html>", read(dir, "page.htm"));
    }

    @Test
    public void ssPrintsTheCgiHeaderThenThePage() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "page.html", PAGE);
        // Each line of the env file is NAME=value. QUERY_STRING's value itself contains '=', so
        // only the first '=' separates the name.
        write(dir, "env", "QUERY_STRING=a=1\nREQUEST_METHOD=GET\n");
        String out = run(dir, null, "-Denv=env", "stec.ss.ss", "-nologo", "page.html");
        assertEquals("Content-Type: text/html\nCache-Control: private\n\n<html><p>1</p><p>2</p></html>", out);
    }

    @Test
    public void compileHelpAndErrors() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "a.s", "= \"ran\"\n");
        // The output is empty because -compile only writes a.s.ise and does not run the script,
        // which would print "ran".
        assertEquals("", run(dir, null, "stec.ss.se", "-nologo", "-compile", "a.s"));
        assertTrue(new File(dir, "a.s.ise").exists());

        assertTrue(run(dir, null, "stec.ss.se", "-help").contains("Syntax: se {option}... inputfile"));
        assertTrue(run(dir, null, "stec.ss.sp", "-nologo").contains("Syntax: sp {option}... inputfile {outputfile}"));

        write(dir, "bad.s", "x = 1\ny = x +\n");
        String out = run(dir, null, "stec.ss.se", "-nologo", "bad.s");
        assertTrue(out, out.startsWith("Error: bad.s(2): "));
        assertTrue(read(dir, "bad.s.err").contains("Error: bad.s(2): "));
        // a script named by its absolute path keeps its log beside it
        String bad = new File(dir, "bad.s").getAbsolutePath();
        // The earlier log is deleted so that the read below checks the one written by the run with
        // the absolute path.
        assertTrue(new File(dir, "bad.s.err").delete());
        out = run(dir, null, "stec.ss.se", "-nologo", bad);
        // Only the text before the first "stec." is compared exactly, so the rest of the message
        // is not pinned.
        assertEquals("Error: " + bad + "(2): ", out.substring(0, out.indexOf("stec.")));
        assertTrue(read(dir, "bad.s.err").contains("Error: " + bad + "(2): "));

        write(dir, "bad.html", "<% if 1 then %>open");
        out = run(dir, null, "stec.ss.sp", "-nologo", "bad.html");
        assertTrue(out, out.startsWith("Error: bad.html(1): "));
    }

    @Test
    public void servletsRunPagesUnderBasedirOnly() throws Exception
    {
        File base = temp.newFolder("base");
        File outside = temp.newFolder("outside");
        write(base, "page.html", PAGE);
        write(base, "page.iss", PAGE);
        write(outside, "secret.html", "secret");
        // The links sit inside base but point to a file outside it; a servlet that followed them
        // would serve "secret".
        Files.createSymbolicLink(new File(base, "link.html").toPath(), new File(outside, "secret.html").toPath());
        Files.createSymbolicLink(new File(base, "link.iss").toPath(), new File(outside, "secret.html").toPath());
        Server server = Programs.start(base);
        try
        {
            for (String page : new String[] {"/page.html", "/page.iss"})
            {
                HttpURLConnection connection = get(server, page, null);
                assertEquals(200, connection.getResponseCode());
                assertEquals("<html><p>1</p><p>2</p></html>", body(connection));
            }
            for (String page : new String[] {"/link.html", "/link.iss"})
            {
                HttpURLConnection connection = get(server, page, null);
                assertNotEquals(200, connection.getResponseCode());
                assertFalse(body(connection).contains("secret"));
            }
        }
        finally
        {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void publicCalls() throws Exception
    {
        // Entries split at the first '='. The entries "none" (no '=') and "=z" (empty name) are
        // dropped, so A and B are the only two that remain.
        Hashtable envs = ssEnv.env(new String[] {"A=1", "B=x=y", "none", "=z"});
        assertEquals(2, envs.size());
        assertEquals("x=y", envs.get("B"));
        // Hashtable order is unspecified, so the array is sorted before comparing.
        String[] back = ssEnv.env(envs);
        java.util.Arrays.sort(back);
        assertArrayEquals(new String[] {"A=1", "B=x=y"}, back);

        String sep = File.separator;
        assertEquals("a" + sep + "b", iScriptServlet.concatPaths("a", "b"));
        assertEquals("a/b", iScriptServlet.concatURIs("a/", "/b"));
        assertEquals("a/b", iScriptiServerServlet.concatURIs("a", "/b"));
        assertEquals("a/b", iScriptiServerServlet.concatURIs("a/", "b"));
        // '+' decodes to a space and %2F to '/'.
        assertEquals("a b/c", iScriptiServerServlet.decodeURL("a+b%2Fc"));
    }
}
