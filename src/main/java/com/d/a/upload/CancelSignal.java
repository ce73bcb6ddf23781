/*
 * Marker interface with no methods; UploadOptions puts an empty instance in place of a null one.
 */
package com.d.a.upload;

public interface CancelSignal {

}
