// Plain stand-in for com.valbeza.util.PropertyList of the JExpress installer builder's runtime:
// the installer's properties (getProperty(key, default), setProperty(key, value)).
package com.valbeza.util;

import java.util.Properties;

public class PropertyList extends Properties {
}
