/*
 * Byte yes/no flag where 1 means yes and 0 means no.
 */
package com.raldarel.mtnets.data.enumeration;

public interface NewRealizeReminds {
    public final static byte YES=1;
    public final static byte NO=0;
}
