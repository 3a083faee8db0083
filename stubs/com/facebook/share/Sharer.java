// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
