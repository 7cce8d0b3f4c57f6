/*
 * An empty interface: it declares no methods for an implementer to provide.
 */
package com.ixtevex.sdk;

public interface EventCallback {
}
