// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the project reads
// nothing from a response.
package com.facebook;

public class GraphResponse {
}
