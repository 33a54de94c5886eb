/*
 * Stand-in for the Facebook SDK's ShareContent: base of the contents a ShareDialog shows. Each
 * content's toString() is the text the stand-in dialog shows.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
