package com.quavevex.ad;

/** Stand-in for the ad service's description of a loaded ad; the stand-in never loads one. */
public class AdParams {
}
