package stec.ss;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */


// Reads environment variables from the file named by the "env" system
// property and converts between key=value arrays and hashtables.

public final class ssEnv  {

    /**
     * Cache of the env file. It is filled on the first successful read and returned unchanged by
     * every later call, so later edits to the file are not seen. While the property is unset or
     * the file is missing, nothing is cached and each call tries again.
     */
    private static Hashtable env = null;

    //----------------------------------------------------------------------//
    // PROTECTED methods
    //----------------------------------------------------------------------//

    // This method returns the information as a hashtable rather than an array

    protected static synchronized final Hashtable env()
            throws Exception {

        if (env != null) {
            return env;
        }

        // env file - list of environment variables
        String fileName = System.getProperty("env");
        // With no "env" system property, callers get null rather than an empty table.
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        
        if (file.exists() == false) {
            return null;
        }

        FileInputStream fileInputStream =
            new  FileInputStream(file);
        InputStreamReader in = 
            new InputStreamReader(fileInputStream);
        BufferedReader br =
            new BufferedReader(in);
        String line = null;

        // create the env data; it is cached only once the whole file is read
        Hashtable table = new Hashtable();

        while ((line = br.readLine()) != null) {
            // take the env line and create the key:value map
            int offset = line.indexOf("=");
            // Splits at the first '=', so "A=b=c" gives key "A" and value "b=c". Lines with no '='
            // or with an empty key ("=x") are skipped. For a repeated key, the last line wins.
            if (offset > 0) {
                table.put(line.substring(0,offset),
                    line.substring(offset+1));
            }
        }

        br.close();
        in.close();
        fileInputStream.close();

        env = table;
        return env;
    }
    
    protected static final String env(String key)
            throws Exception {

        // key - the key to retrieve the value of
        Hashtable envs = env();
        // Null means no env file was found, which is not the same as a missing key.
        if (envs == null) {
            return null;
        }
        return (String) envs.get(key);
    }

    //----------------------------------------------------------------------//
    // Public methods
    //----------------------------------------------------------------------//

    // Given a String array of the form key=value, return the
    //  information as a key:value Hashtable
    public static Hashtable env(String[] envp) {

        int offset;
        // A new table is built on each call. A repeated key keeps its last value, and entries with
        // no '=' or an empty key are dropped.
        Hashtable envs = new Hashtable();

        // format the environment passed using the runtime
        for (int i=0; i<envp.length; i++) {
            offset = envp[i].indexOf('=');
            if (offset > 0) {
                envs.put(envp[i].substring(0,offset),
                         envp[i].substring(offset+1));
            }
        }
        return envs;
    }

    // Given a Hashtable of key:value return the information as a
    //  String array of the form key=value

    public static String[] env(Hashtable envs) {

        int i = 0;
        Enumeration e = envs.keys();
        String sValue = null;

        // convert the environment hashtable to string array format
        String[] envp = new String[envs.size()];
        while (e.hasMoreElements()) {
           String key = (String) e.nextElement();
           sValue = (String) envs.get(key);
           // Output order follows Hashtable enumeration, not the order of insertion. Each entry is
           // rebuilt as key=value, so env(env(a)) keeps every accepted pair.
           envp[i++] = new StringBuffer(String.valueOf(key)).append("=").
                        append(sValue).toString();
        }
        return envp;
    }
}
