/*
 * Runs the se and ss programs on files written to a temporary folder and checks what the script
 * functions produce. The helper ss writes a page and an env file of CGI variables, then runs the
 * page under ss with an optional request body on stdin; the other tests call run directly.
 * Assertions compare printed output, including the CGI header, or files a page run wrote.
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

public class FunctionsTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    static final String GET = "QUERY_STRING=a=1&b=x&b=y&c=%41%C3%A9\nREQUEST_METHOD=GET\nHTTP_COOKIE=id=7; z=8\nNAME=hello\n";

    String ss(String page, String env, String stdin) throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "page.html", page);
        write(dir, "env", env);
        // -Denv names the env file just written, and -Dfile.encoding sets UTF-8 so non-ASCII text
        // compares exactly.
        return run(dir, stdin, "-Denv=env", "-Dfile.encoding=UTF-8", "stec.ss.ss", "-nologo", "page.html");
    }

    @Test
    public void topLevelFunctionsInScripts() throws Exception
    {
        File dir = temp.getRoot();
        write(dir, "page.html", "<%= 1 + 1 %>");
        write(dir, "f.s", "inner = 5\nreturn inner * 2\n");
        write(dir, "env", GET);
        write(dir, "a.s", "make(\"page.html\")\nmake(\"page.html\", \"*.htm\")\n"
            + "= call(\"f.s\")\n= call(\"f.s\") + 1\n= path()\n= env(\"NAME\")\n"
            + "a = args()\n= length(a)\n= elementat(a, 3)\n= count(\"banana\", \"an\")\n= dcount(\"a::b::c\", \"::\")\n"
            + "= inner\n");
        String out = run(dir, null, "-Denv=env", "stec.ss.se", "-nologo", "a.s", "one", "two");
        assertEquals("2", read(dir, "page.out"));
        assertEquals("2", read(dir, "page.htm"));
        assertEquals("10\n11\n" + dir.getCanonicalPath() + "\nhello\n4\ntwo\n2\n3\n"
            + "Error: a.s(12): stec.ss.ssException: Variable [inner] was not found\n", out);
    }

    @Test
    public void requestFunctionsUnderCgi() throws Exception
    {
        String out = ss("<% r = request() %>a=<%= r.form(\"a\") %> b=<%= r.querystring(\"b\", 1) %>"
            + " all=<%= r.form(\"b\") %> id=<%= r.cookies(\"id\") %> m=<%= r.method %>"
            + " v=<%= r.servervariable(\"NAME\") %> c=<%= r.form(\"c\") %>", GET, null);
        // endsWith skips the CGI header; the body follows the blank line that ends it.
        assertTrue(out, out.endsWith("\n\na=1 b=y all=[x, y] id=7 m=GET v=hello c=A\u00e9"));
    }

    @Test
    public void requestFormFromAPostedBody() throws Exception
    {
        // CONTENT_LENGTH=11 matches the 11 characters of the body. form decodes + to a space,
        // giving 5 6, while formdata returns the body as sent.
        String out = ss("<% r = request() %>[<%= r.form(\"a\") %>|<%= r.formdata %>",
            "REQUEST_METHOD=POST\nCONTENT_TYPE=application/x-www-form-urlencoded\nCONTENT_LENGTH=11\n", "a=5+6&c=%41");
        assertTrue(out, out.endsWith("\n\n[5 6|a=5+6&c=%41"));

        // no body: there is no form data, whether or not the body was asked for first
        String none = "if d = null then\n  d = \"none\"\nend %>[<%= d %>]";
        out = ss("<% d = request().formdata\n" + none, "REQUEST_METHOD=POST\n", null);
        assertTrue(out, out.endsWith("\n\n[none]"));
        // Here the body is requested through content before formdata is read, with a declared
        // length of 0.
        out = ss("<% r = request()\nc = r.content(\"a\")\nd = r.formdata\n" + none, "REQUEST_METHOD=POST\nCONTENT_LENGTH=0\n", null);
        assertTrue(out, out.endsWith("\n\n[none]"));
    }

    @Test
    public void responseFunctionsShapeTheHeader() throws Exception
    {
        String out = ss("<% s = response()\ns.setstatus(404)\ns.setcontenttype(\"text/plain\")\n"
            + "s.headers(\"X-A\", \"1\")\ns.cookies(\"id\", \"42\")\ns.cookies(\"id\").setpath(\"/\") %>body", GET, null);
        // Cache-Control: private appears though the script never set it, and the headers come out
        // in this fixed order.
        assertEquals("Status: 404 NOT FOUND\nContent-Type: text/plain\nCache-Control: private\nX-A: 1\n"
            + "Set-Cookie: id=42; path=/;\n\nbody", out);

        out = ss("<% response().redirect(\"/elsewhere\") %>", GET, null);
        assertTrue(out, out.startsWith("Status: 302 MOVED TEMPORARILY\nLocation: /elsewhere\n"));

        // buffertostring copies one before reset drops it, so only two and the copy in brackets
        // reach the output.
        out = ss("<% s = response()\ns.setisbuffered(true) %>one<% b = s.buffertostring\ns.reset %>two[<%= b %>]", GET, null);
        assertTrue(out, out.endsWith("\n\ntwo[one]"));

        // the text is encoded in the charset the header names, the buffer read back in it:
        // \u00e9 is the one byte 0xE9, not UTF-8
        out = ss("<% s = response()\ns.setcharset(\"ISO-8859-1\")\ns.setisbuffered(true) %>\u00e9<% b = s.buffertostring\ns.reset %>"
            + "\u00e9[<%= b %>]", GET, null);
        assertTrue(out, out.endsWith("charset=ISO-8859-1\nCache-Control: private\n\n\ufffd[\ufffd]"));
    }

    @Test
    public void functionErrorsAreReported() throws Exception
    {
        File dir = temp.getRoot();
        String[][] cases = {
            {"= nosuch(1)", "Unexpected function [nosuch] encountered"},
            {"= count(\"a\")", "Unexpected number of parameters [1] encountered in call to function [count]"},
            {"= \"x\".form(\"a\")", "Unexpected parameter type [string] encountered in call to function [form]"},
        };
        for (String[] c : cases)
        {
            write(dir, "e.s", "x = 1\n" + c[0] + "\n");
            assertEquals("Error: e.s(2): stec.ss.ssException: " + c[1] + "\n", run(dir, null, "stec.ss.se", "-nologo", "e.s"));
        }
        // under ss there is no servlet context
        String out = ss("<% = context().getattribute(\"a\") %>", GET, null);
        assertTrue(out, out.contains("Unexpected parameter type [null] encountered in call to function [getattribute]"));
    }
}
