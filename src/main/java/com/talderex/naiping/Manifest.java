/*
 * Declares the custom permission name string defined for this package.
 */
package com.talderex.naiping;

public final class Manifest {
  public static final class permission {
    public static final String naiping = "getui.permission.GetuiService.com.talderex.naiping";
  }
}
