/*
 * An empty class; BridgeTest passes an instance to the Kbj8tSRWOAF_2 constructor.
 */
package com.google.firebase.pjVQ9MypTQE;

public class tcT66y1xKoN_2 {
}
