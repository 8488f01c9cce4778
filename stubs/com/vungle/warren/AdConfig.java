// Stand-in: Vungle's play options (see Vungle.java).
package com.vungle.warren;

public class AdConfig {
}
