// Stand-in for the Umeng social SDK's log switch (the stand-in logs nothing).
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG;
}
