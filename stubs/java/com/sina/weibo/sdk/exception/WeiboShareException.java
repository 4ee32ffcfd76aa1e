// Stand-in for the Sina Weibo SDK's WeiboShareException.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
}
