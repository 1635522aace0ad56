/*
 * Declares the permission name string under a nested class named permission.
 */
package com.obvivio.kaishipeople;

public final class Manifest {
    public static final class permission {
		public static final String kaishipeople="getui.permission.GetuiService.com.aotu.kaishipeople";        
    }
}
