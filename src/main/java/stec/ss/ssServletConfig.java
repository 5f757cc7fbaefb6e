/*
 * Adapts a servlet container's ServletConfig to ssConfig by passing init-parameter and
 * servlet-name lookups straight to the wrapped config.
 */
package stec.ss;

import java.util.Enumeration;

import javax.servlet.ServletConfig;

final class ssServletConfig extends ssConfig
{
	ServletConfig config;

	ssServletConfig(ssSystem _system, ServletConfig _config)
	{
		super(_system);
		config = _config;
	}

	protected final String getInitParameter(String name)
	{
		return config.getInitParameter(name);
	}
	protected final Enumeration getInitParameterNames()
	{
		return config.getInitParameterNames();
	}
	protected final String getServletName()
	{
		return config.getServletName();
	}
}
