// Stand-in for the unserved PickImage library: where a picked image came from.
package com.vansuita.pickimage.enums;

public enum EPickType {
    CAMERA, GALLERY
}
