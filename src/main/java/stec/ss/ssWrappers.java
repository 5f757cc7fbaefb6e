/*
 * Bridges script calls to the request, response, cookie, session, context, config and dispatcher
 * objects of the running ssSystem, and to a few string and array helpers. Every public function
 * checks its argument count, directly or through a helper, before it reads any argument. Arguments
 * are then fetched through parameter, string or object, which reject the wrong kind of value with
 * badType. Results are wrapped through value or an ssValue constructor. The helpers request,
 * response, cookie, session and context check that argument 0 has the right class, and all but
 * request also set an exact count; functions with an optional argument branch on the number count
 * returns.
 */
package stec.ss;

/**
 * The functions a script calls. ssStatementProcessor.evaluateFunction finds _name by reflection,
 * with the function name in gFunction and its ssValue arguments in gParameters; with dot notation
 * the value before the dot is the first argument. Functions that several classes share choose by
 * the class of the first argument. A null return means the function has no value.
 */
final class ssWrappers
{
    /**
     * Checks the number of arguments against min and max, and returns it.
     */
    private static final int count(ssSystem system, int min, int max)
        throws ssException
    {
        // When min equals max an exact count is demanded. Callers with optional arguments branch
        // on the returned number: for example, _make uses count(system, 1, 2) to choose its one-
        // or two-string form.
        int count = system.gParameters.size();

        // The exception carries the actual count as text and the function name. FunctionsTest
        // shows count("a") reported with [1] for [count].
        if (count < min || count > max)
        {
            throw new ssException(21, String.valueOf(count), system.gFunction);
        }
        return count;
    }

    /**
     * Returns rather than throws, so callers write throw badType(...) and the compiler sees the
     * branch end. The message names the type string of the offending argument, such as [string]
     * for "x".form("a") or [null] for the missing context under ss.
     */
    private static final ssException badType(ssSystem system, int index)
    {
        return new ssException(22, ((ssValue) system.gParameters.elementAt(index)).getTypeString(), system.gFunction);
    }

    /**
     * A plain argument: null values and objects are refused.
     */
    private static final ssValue parameter(ssSystem system, int index)
        throws ssException
    {
        ssValue value = (ssValue) system.gParameters.elementAt(index);

        // Scalars only: object arguments must be fetched with object, and a null argument fails
        // here before getStringValue, getIntegerValue or getLongValue is called on it.
        if (value.isNull() || value.isObject())
        {
            throw badType(system, index);
        }
        return value;
    }

    /**
     * Applies the same checks as parameter, then returns the string form; every name, path or text
     * argument in this class comes through here.
     */
    private static final String string(ssSystem system, int index)
        throws Exception
    {
        return parameter(system, index).getStringValue();
    }

    /**
     * An object argument of the given class.
     */
    private static final Object object(ssSystem system, int index, Class type)
        throws Exception
    {
        ssValue value = (ssValue) system.gParameters.elementAt(index);

        // With Object.class any object value passes, and the caller dispatches on its class
        // itself. isInstance is false for null, so an object value holding null is refused here
        // too.
        if (!value.isObject() || !type.isInstance(value.getObjectValue()))
        {
            throw badType(system, index);
        }
        return value.getObjectValue();
    }

    /**
     * A String, Integer, Long or Double becomes that kind of value, anything else an object;
     * null gives the null value.
     */
    private static final ssValue value(Object object)
    {
        // The four instanceof tests are disjoint, so their order does not matter. A null argument
        // fails all of them and reaches the final constructor. A String[] such as gArgs also
        // becomes an object, which is the form _length and _elementat expect.
        if (object instanceof String)
        {
            return new ssValue((String) object);
        }
        if (object instanceof Integer)
        {
            return new ssValue(((Integer) object).intValue());
        }
        if (object instanceof Long)
        {
            return new ssValue(((Long) object).longValue());
        }
        if (object instanceof Double)
        {
            return new ssValue(((Double) object).doubleValue());
        }
        return new ssValue(object);
    }

    // Top level

    public static final ssValue _request(ssSystem system)
        throws Exception
    {
        // Exactly zero arguments are allowed. The running system's request is handed back as an
        // object value for the request-taking functions below.
        count(system, 0, 0);
        return value(system.gRequest);
    }

    public static final ssValue _response(ssSystem system)
        throws Exception
    {
        count(system, 0, 0);
        return value(system.gResponse);
    }

    public static final ssValue _context(ssSystem system)
        throws Exception
    {
        count(system, 0, 0);
        // When the field is null the result is not an object, as FunctionsTest shows: context()
        // under ss makes getattribute report the type [null].
        return value(system.gContext);
    }

    public static final ssValue _config(ssSystem system)
        throws Exception
    {
        count(system, 0, 0);
        return value(system.gConfig);
    }

    public static final ssValue _make(ssSystem system)
        throws Exception
    {
        // With one argument processMake chooses the output itself. FunctionsTest shows
        // make("page.html") writing page.out and make("page.html", "*.htm") writing page.htm.
        if (count(system, 1, 2) == 1)
        {
            system.processMake(string(system, 0));
        }
        else
        {
            system.processMake(string(system, 0), string(system, 1));
        }
        // Returning Java null marks no value, so make is used as a statement.
        return null;
    }

    public static final ssValue _call(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        ssValue value = system.processCall(string(system, 0));

        // A null from processCall becomes the null value, so call can still stand inside an
        // expression. In FunctionsTest, call("f.s") gives 10 and call("f.s") + 1 gives 11.
        if (value == null)
        {
            return value(null);
        }
        return value;
    }

    /**
     * path() is the script's folder; path(r) the request's.
     */
    public static final ssValue _path(ssSystem system)
        throws Exception
    {
        // The count is checked here, so the request helper on the other branch only has to check
        // that argument 0 is an ssRequest.
        if (count(system, 0, 1) == 0)
        {
            return value(system.path());
        }
        return value(request(system).path());
    }

    public static final ssValue _lastmodified(ssSystem system)
        throws Exception
    {
        count(system, 0, 0);
        return new ssValue(system.lastModified());
    }

    /**
     * log(message) writes the script's log; log(r, message) and log(c, message) go to a response
     * or a context.
     */
    public static final ssValue _log(ssSystem system)
        throws Exception
    {
        if (count(system, 1, 2) == 1)
        {
            system.log(string(system, 0));
            return null;
        }
        // Object.class lets either log target through; the message is read only after the target's
        // class is known, so a wrong target is reported before a bad message.
        Object object = object(system, 0, Object.class);

        if (object instanceof ssResponse)
        {
            ((ssResponse) object).log(string(system, 1));
        }
        else if (object instanceof ssContext)
        {
            ((ssContext) object).log(string(system, 1));
        }
        else
        {
            throw badType(system, 0);
        }
        return null;
    }

    public static final ssValue _env(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        // FunctionsTest's env file sets NAME=hello, and env("NAME") prints hello.
        return value(ssEnv.env(string(system, 0)));
    }

    public static final ssValue _args(ssSystem system)
        throws Exception
    {
        count(system, 0, 0);
        return value(system.gArgs);
    }

    /**
     * length(array) of args(), or length(r) of a request's content.
     */
    public static final ssValue _length(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        // args() gives a String[] object, so it takes the array branch. In FunctionsTest, args()
        // under the arguments a.s one two has length 4.
        Object object = object(system, 0, Object.class);

        if (object instanceof String[])
        {
            return new ssValue(ssStringArray.length((String[]) object));
        }
        if (object instanceof ssRequest)
        {
            return new ssValue(((ssRequest) object).length());
        }
        throw badType(system, 0);
    }

    public static final ssValue _elementat(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        // object with String[].class refuses any other object; the index goes to
        // ssStringArray.elementAt unchanged, and in the same test elementat(a, 3) gives two.
        return value(ssStringArray.elementAt((String[]) object(system, 0, String[].class), parameter(system, 1).getIntegerValue()));
    }

    public static final ssValue _count(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        // FunctionsTest: count("banana", "an") prints 2.
        return new ssValue(ssString.count(string(system, 0), string(system, 1)));
    }

    public static final ssValue _dcount(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        // FunctionsTest: dcount("a::b::c", "::") prints 3, one more than the two separators it
        // contains.
        return new ssValue(ssString.dcount(string(system, 0), string(system, 1)));
    }

    // First argument a request

    private static final ssRequest request(ssSystem system)
        throws Exception
    {
        // Only the class of argument 0 is checked; every caller must call count first, because
        // this helper does not.
        return (ssRequest) object(system, 0, ssRequest.class);
    }

    public static final ssValue _querystring(ssSystem system)
        throws Exception
    {
        // Two arguments ask for the whole value of a name, and three pick one entry by index. With
        // b=x&b=y in FunctionsTest, form("b") prints [x, y] and querystring("b", 1) gives y.
        if (count(system, 2, 3) == 2)
        {
            return value(request(system).QueryString(string(system, 1)));
        }
        return value(request(system).QueryString(string(system, 1), parameter(system, 2).getIntegerValue()));
    }

    public static final ssValue _content(ssSystem system)
        throws Exception
    {
        if (count(system, 2, 3) == 2)
        {
            return value(request(system).Content(string(system, 1)));
        }
        return value(request(system).Content(string(system, 1), parameter(system, 2).getIntegerValue()));
    }

    public static final ssValue _form(ssSystem system)
        throws Exception
    {
        if (count(system, 2, 3) == 2)
        {
            return value(request(system).Form(string(system, 1)));
        }
        return value(request(system).Form(string(system, 1), parameter(system, 2).getIntegerValue()));
    }

    public static final ssValue _formdata(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return value(request(system).formData());
    }

    /**
     * cookies(r, name) reads a request cookie; on a response, cookies(r, name) gives the cookie
     * and cookies(r, name, value) sets it, giving the one it replaced.
     */
    public static final ssValue _cookies(ssSystem system)
        throws Exception
    {
        // The count is checked before the class is known, because a response allows 2 or 3
        // arguments; the request branch narrows it afterwards.
        int count = count(system, 2, 3);
        Object object = object(system, 0, Object.class);

        if (object instanceof ssResponse)
        {
            if (count == 2)
            {
                return value(((ssResponse) object).Cookies(string(system, 1)));
            }
            return value(((ssResponse) object).Cookies(string(system, 1), string(system, 2)));
        }
        if (!(object instanceof ssRequest))
        {
            throw badType(system, 0);
        }
        // A request takes exactly two arguments here, so cookies(r, name, value) on a request
        // fails with a count error only after the class check has passed.
        count(system, 2, 2);
        return value(((ssRequest) object).Cookies(string(system, 1)));
    }

    public static final ssValue _servervariable(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        return value(request(system).ServerVariable(string(system, 1)));
    }

    public static final ssValue _method(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return value(request(system).method());
    }

    public static final ssValue _type(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return value(request(system).type());
    }

    public static final ssValue _script(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return value(request(system).script());
    }

    /**
     * issecure(r) of a request, or issecure(c) of a cookie.
     */
    public static final ssValue _issecure(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        Object object = object(system, 0, Object.class);

        if (object instanceof ssRequest)
        {
            // Both classes answer with a boolean, so each branch builds the value directly rather
            // than through value.
            return new ssValue(((ssRequest) object).isSecure());
        }
        if (object instanceof ssCookie)
        {
            return new ssValue(((ssCookie) object).isSecure());
        }
        throw badType(system, 0);
    }

    public static final ssValue _getsession(ssSystem system)
        throws Exception
    {
        if (count(system, 1, 2) == 1)
        {
            // When the second argument is omitted, true is passed; otherwise its truth value is
            // passed as is.
            return value(request(system).getSession(true));
        }
        return value(request(system).getSession(parameter(system, 1).isTrue()));
    }

    public static final ssValue _issessionfromcookie(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return new ssValue(request(system).isSessionFromCookie());
    }

    public static final ssValue _issessionfromurl(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return new ssValue(request(system).isSessionFromURL());
    }

    public static final ssValue _issessionvalid(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        return new ssValue(request(system).isSessionValid());
    }

    // First argument a response

    private static final ssResponse response(ssSystem system, int count)
        throws Exception
    {
        // Checks the exact count and the class of argument 0 in one call. Getters pass 1 and
        // setters pass 2, so a setter called without its value fails on the count.
        count(system, count, count);
        return (ssResponse) object(system, 0, ssResponse.class);
    }

    public static final ssValue _setstatus(ssSystem system)
        throws Exception
    {
        response(system, 2).setStatus(parameter(system, 1).getIntegerValue());
        return null;
    }

    public static final ssValue _getstatus(ssSystem system)
        throws Exception
    {
        return new ssValue(response(system, 1).getStatus());
    }

    public static final ssValue _setcontenttype(ssSystem system)
        throws Exception
    {
        response(system, 2).setContentType(string(system, 1));
        return null;
    }

    public static final ssValue _getcontenttype(ssSystem system)
        throws Exception
    {
        return value(response(system, 1).getContentType());
    }

    public static final ssValue _setcharset(ssSystem system)
        throws Exception
    {
        response(system, 2).setCharset(string(system, 1));
        return null;
    }

    public static final ssValue _getcharset(ssSystem system)
        throws Exception
    {
        return value(response(system, 1).getCharset());
    }

    public static final ssValue _headers(ssSystem system)
        throws Exception
    {
        // count(system, 2, 3) chooses the form, and response then re-checks exactly the chosen
        // count, so the two checks always agree.
        if (count(system, 2, 3) == 2)
        {
            return value(response(system, 2).Headers(string(system, 1)));
        }
        return value(response(system, 3).Headers(string(system, 1), string(system, 2)));
    }

    public static final ssValue _redirect(ssSystem system)
        throws Exception
    {
        // FunctionsTest shows this producing Status: 302 MOVED TEMPORARILY with a Location header.
        response(system, 2).redirect(string(system, 1));
        return null;
    }

    public static final ssValue _encodeurl(ssSystem system)
        throws Exception
    {
        return value(response(system, 2).encodeURL(string(system, 1)));
    }

    public static final ssValue _encoderedirecturl(ssSystem system)
        throws Exception
    {
        return value(response(system, 2).encodeRedirectURL(string(system, 1)));
    }

    public static final ssValue _setisbuffered(ssSystem system)
        throws Exception
    {
        response(system, 2).setIsBuffered(parameter(system, 1).isTrue());
        return null;
    }

    public static final ssValue _getisbuffered(ssSystem system)
        throws Exception
    {
        return new ssValue(response(system, 1).getIsBuffered());
    }

    public static final ssValue _flush(ssSystem system)
        throws Exception
    {
        response(system, 1).flush();
        return null;
    }

    public static final ssValue _reset(ssSystem system)
        throws Exception
    {
        response(system, 1).reset();
        return null;
    }

    public static final ssValue _buffertostring(ssSystem system)
        throws Exception
    {
        // FunctionsTest reads the buffered text this way before reset drops it, so the copy
        // survives the reset.
        return value(response(system, 1).bufferToString());
    }

    /**
     * setexpires and getexpires of a response or of a cookie.
     */
    public static final ssValue _setexpires(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        // Both targets take the expiry as a long, so the second argument is converted the same way
        // in either branch.
        Object object = object(system, 0, Object.class);

        if (object instanceof ssResponse)
        {
            ((ssResponse) object).setExpires(parameter(system, 1).getLongValue());
        }
        else if (object instanceof ssCookie)
        {
            ((ssCookie) object).setExpires(parameter(system, 1).getLongValue());
        }
        else
        {
            throw badType(system, 0);
        }
        return null;
    }

    public static final ssValue _getexpires(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        Object object = object(system, 0, Object.class);

        // A call with any other object, or with a scalar, ends in badType or object's own refusal.
        if (object instanceof ssResponse)
        {
            return new ssValue(((ssResponse) object).getExpires());
        }
        if (object instanceof ssCookie)
        {
            return new ssValue(((ssCookie) object).getExpires());
        }
        throw badType(system, 0);
    }

    public static final ssValue _setlastmodified(ssSystem system)
        throws Exception
    {
        response(system, 2).setLastModified(parameter(system, 1).getLongValue());
        return null;
    }

    public static final ssValue _getlastmodified(ssSystem system)
        throws Exception
    {
        return new ssValue(response(system, 1).getLastModified());
    }

    public static final ssValue _setcontentencoding(ssSystem system)
        throws Exception
    {
        response(system, 2).setContentEncoding(string(system, 1));
        return null;
    }

    public static final ssValue _getcontentencoding(ssSystem system)
        throws Exception
    {
        return value(response(system, 1).getContentEncoding());
    }

    public static final ssValue _setcachecontent(ssSystem system)
        throws Exception
    {
        response(system, 2).setCacheContent(parameter(system, 1).isTrue());
        return null;
    }

    public static final ssValue _getcachecontent(ssSystem system)
        throws Exception
    {
        return new ssValue(response(system, 1).getCacheContent());
    }

    public static final ssValue _setisraw(ssSystem system)
        throws Exception
    {
        response(system, 2).setIsRaw(parameter(system, 1).isTrue());
        return null;
    }

    public static final ssValue _getisraw(ssSystem system)
        throws Exception
    {
        return new ssValue(response(system, 1).getIsRaw());
    }

    public static final ssValue _setcontentlength(ssSystem system)
        throws Exception
    {
        response(system, 2).setContentLength(parameter(system, 1).getLongValue());
        return null;
    }

    public static final ssValue _getcontentlength(ssSystem system)
        throws Exception
    {
        return new ssValue(response(system, 1).getContentLength());
    }

    // First argument a cookie

    private static final ssCookie cookie(ssSystem system, int count)
        throws Exception
    {
        // Same pattern as response: an exact count, then the class of argument 0.
        count(system, count, count);
        return (ssCookie) object(system, 0, ssCookie.class);
    }

    public static final ssValue _getname(ssSystem system)
        throws Exception
    {
        return value(cookie(system, 1).getName());
    }

    public static final ssValue _getvalue(ssSystem system)
        throws Exception
    {
        return value(cookie(system, 1).getValue());
    }

    public static final ssValue _setvalue(ssSystem system)
        throws Exception
    {
        cookie(system, 2).setValue(string(system, 1));
        return null;
    }

    public static final ssValue _getpath(ssSystem system)
        throws Exception
    {
        return value(cookie(system, 1).getPath());
    }

    public static final ssValue _setpath(ssSystem system)
        throws Exception
    {
        cookie(system, 2).setPath(string(system, 1));
        return null;
    }

    public static final ssValue _getdomain(ssSystem system)
        throws Exception
    {
        return value(cookie(system, 1).getDomain());
    }

    public static final ssValue _setdomain(ssSystem system)
        throws Exception
    {
        cookie(system, 2).setDomain(string(system, 1));
        return null;
    }

    public static final ssValue _setissecure(ssSystem system)
        throws Exception
    {
        cookie(system, 2).setIsSecure(parameter(system, 1).isTrue());
        return null;
    }

    // First argument a session or a context

    public static final ssValue _getattribute(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        // Sessions and contexts share this name, so dispatch is on the class of argument 0; the
        // attribute name is read only inside the matching branch.
        Object object = object(system, 0, Object.class);

        if (object instanceof ssSession)
        {
            return value(((ssSession) object).getAttribute(string(system, 1)));
        }
        if (object instanceof ssContext)
        {
            return value(((ssContext) object).getAttribute(string(system, 1)));
        }
        throw badType(system, 0);
    }

    public static final ssValue _setattribute(ssSystem system)
        throws Exception
    {
        count(system, 3, 3);
        Object object = object(system, 0, Object.class);
        // The third argument is read straight from gParameters, skipping parameter, so null and
        // object values are accepted, and whatever getObjectValue yields is stored.
        Object value = ((ssValue) system.gParameters.elementAt(2)).getObjectValue();

        if (object instanceof ssSession)
        {
            ((ssSession) object).setAttribute(string(system, 1), value);
        }
        else if (object instanceof ssContext)
        {
            ((ssContext) object).setAttribute(string(system, 1), value);
        }
        else
        {
            throw badType(system, 0);
        }
        return null;
    }

    public static final ssValue _removeattribute(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        Object object = object(system, 0, Object.class);

        if (object instanceof ssSession)
        {
            ((ssSession) object).removeAttribute(string(system, 1));
        }
        else if (object instanceof ssContext)
        {
            ((ssContext) object).removeAttribute(string(system, 1));
        }
        else
        {
            throw badType(system, 0);
        }
        return null;
    }

    private static final ssSession session(ssSystem system, int count)
        throws Exception
    {
        count(system, count, count);
        // Each session function below passes its exact count: 1 to read or act, 2 for settimeout.
        return (ssSession) object(system, 0, ssSession.class);
    }

    public static final ssValue _getid(ssSystem system)
        throws Exception
    {
        return value(session(system, 1).getId());
    }

    public static final ssValue _isnew(ssSystem system)
        throws Exception
    {
        return new ssValue(session(system, 1).isNew());
    }

    public static final ssValue _getcreationtime(ssSystem system)
        throws Exception
    {
        return new ssValue(session(system, 1).getCreationTime());
    }

    public static final ssValue _getlastaccessedtime(ssSystem system)
        throws Exception
    {
        return new ssValue(session(system, 1).getLastAccessedTime());
    }

    public static final ssValue _gettimeout(ssSystem system)
        throws Exception
    {
        return new ssValue(session(system, 1).getTimeout());
    }

    public static final ssValue _settimeout(ssSystem system)
        throws Exception
    {
        // The timeout goes through getIntegerValue, so a non-numeric scalar fails in that
        // conversion, not here.
        session(system, 2).setTimeout(parameter(system, 1).getIntegerValue());
        return null;
    }

    public static final ssValue _invalidate(ssSystem system)
        throws Exception
    {
        session(system, 1).invalidate();
        return null;
    }

    /**
     * getinitparameter(c, name) of a context or of a config.
     */
    public static final ssValue _getinitparameter(ssSystem system)
        throws Exception
    {
        count(system, 2, 2);
        Object object = object(system, 0, Object.class);

        // Contexts and configs both answer getInitParameter, so dispatch is on the class of
        // argument 0.
        if (object instanceof ssContext)
        {
            return value(((ssContext) object).getInitParameter(string(system, 1)));
        }
        if (object instanceof ssConfig)
        {
            return value(((ssConfig) object).getInitParameter(string(system, 1)));
        }
        throw badType(system, 0);
    }

    private static final ssContext context(ssSystem system)
        throws Exception
    {
        // Every user of this helper takes a context and one string, so the count is set to 2 here
        // rather than passed in.
        count(system, 2, 2);
        return (ssContext) object(system, 0, ssContext.class);
    }

    public static final ssValue _getrealpath(ssSystem system)
        throws Exception
    {
        return value(context(system).getRealPath(string(system, 1)));
    }

    public static final ssValue _getmimetype(ssSystem system)
        throws Exception
    {
        return value(context(system).getMimeType(string(system, 1)));
    }

    public static final ssValue _getresource(ssSystem system)
        throws Exception
    {
        return value(context(system).getResource(string(system, 1)));
    }

    public static final ssValue _getcontext(ssSystem system)
        throws Exception
    {
        return value(context(system).getContext(string(system, 1)));
    }

    public static final ssValue _getrequestdispatcher(ssSystem system)
        throws Exception
    {
        return value(context(system).getRequestDispatcher(string(system, 1)));
    }

    public static final ssValue _getnameddispatcher(ssSystem system)
        throws Exception
    {
        return value(context(system).getNamedDispatcher(string(system, 1)));
    }

    // First argument a config or a dispatcher

    public static final ssValue _getservletname(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        // Only a config is accepted here, unlike getinitparameter, which also takes a context.
        return value(((ssConfig) object(system, 0, ssConfig.class)).getServletName());
    }

    public static final ssValue _forward(ssSystem system)
        throws Exception
    {
        // The dispatcher is the only argument; the request and response passed on are the system's
        // gRequest and gResponse, not script values. The same holds for include.
        count(system, 1, 1);
        ((ssRequestDispatcher) object(system, 0, ssRequestDispatcher.class)).forward(system.gRequest, system.gResponse);
        return null;
    }

    public static final ssValue _include(ssSystem system)
        throws Exception
    {
        count(system, 1, 1);
        ((ssRequestDispatcher) object(system, 0, ssRequestDispatcher.class)).include(system.gRequest, system.gResponse);
        return null;
    }
}
