// Stand-in for the Baidu map SDK's Overlay: something the map shows.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
