/*
 * An empty class: it declares no fields and no methods of its own.
 */
package com.ixtevex.sdk;

public class ConnectionInfo {
}
