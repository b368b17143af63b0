// Stand-in for the EZVIZ SDK's EZConstants: the video definition levels a player can be asked for.
package com.videogo.openapi;

public class EZConstants {

    public enum EZVideoLevel { VIDEO_LEVEL_HD }
}
