// Stand-in for the Facebook SDK's FacebookException: a plain replacement so the app's code runs.
package com.facebook;

public class FacebookException extends RuntimeException {
}
