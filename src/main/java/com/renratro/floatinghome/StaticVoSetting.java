/*
 * Holds two publisher id strings as public static fields, assigned once in a static initializer
 * when the class is first loaded.
 */
package com.renratro.floatinghome;

public class StaticVoSetting {
    public static String publisherId;
    public static String publisherRecId;
    static {
    	StaticVoSetting.publisherId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        StaticVoSetting.publisherRecId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    }
}
