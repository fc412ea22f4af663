/*
 * Declares an empty interface with no methods or constants.
 */
package com.torbenex.numb.util;

public interface Log2LogUtil  {

}
