// Stand-in for the Umeng social SDK's exception type (the stand-in never raises it).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
