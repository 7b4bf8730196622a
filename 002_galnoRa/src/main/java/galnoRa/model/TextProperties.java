package galnoRa.model;

import zallaDex.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Properties;

/**
 * Wrapper over java.util.Properties whose getValue never returns null.
 */
public class TextProperties
{

	private Properties properties;

	public TextProperties()
	{
		properties = new Properties();
		clearProperties();
	}

	/**
	 * Blanks every known value instead of removing the key, so a key stays listed after a reload
	 * that lacks it.
	 */
	private void clearProperties()
	{
		Iterator itr = properties.stringPropertyNames().iterator();
		String property;
		while (itr.hasNext())
		{
			property = (String) itr.next();
			properties.setProperty(property, "");
		}
	}

	/**
	 * Loads properties given a java properties text string
	 *
	 * @param text text string in java properties format
	 */
	public void load(String text)
	{
		// Earlier values are blanked first, so after this call any key absent from text reads as
		// "".
		clearProperties();
		StringReader input = null;
		try
		{
			input = new StringReader(text);
			properties.load(input);
		} catch (IOException ex)
		{
			//If text can't be read, just keep the cleared properties, don't show a warning message
		} finally
		{
			if (input != null)
			{
				input.close();
			}
		}
	}

	/**
	 * Converts properties to plain text string
	 *
	 * @return properties in plain text format
	 */
	public String toText()
	{
		String text = null;
		StringWriter output = null;
		try
		{
			output = new StringWriter();
			// With an empty comment, store still writes a comment line and a date line before the
			// entries.
			properties.store(output, "");
			text = output.toString();
		} catch (IOException ex)
		{
		} finally
		{
			try
			{
				if (output != null)
				{
					output.close();
				}
			} catch (IOException ex)
			{
			}
		}
		return text;
	}

	/**
	 * Null and empty values both come back as "".
	 */
	public String getValue(String key)
	{
		if (!TextUtils.isEmpty(properties.getProperty(key)))
		{
			return properties.getProperty(key);
		} else
		{
			return "";
		}
	}

	public void setValue(String key, String value)
	{
		properties.setProperty(key, value);
	}
}
