/*
 * Two-outcome callback for the login flow: success or error.
 */
package com.elvitix.elvitix;

abstract class LoginCallback {

    public abstract void success();

    public abstract void error();
}
