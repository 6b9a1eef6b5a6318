/*
 * Names the standard storage locations that SaveToSD resolves to directory paths.
 */
package com.miribex.lib.bitmap.output.save;

public enum SaveDIR {
    DCIM, SDROOT, APPDIR, PICTURES;
}
