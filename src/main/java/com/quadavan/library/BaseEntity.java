/*
 * Serializable base type that gives each entity a numeric id.
 */
package com.quadavan.library;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    /**
     * Stays 0 until assigned.
     */
    public long id;
}
