// Stand-in for LiteOrm's AssignType (com.litesuits.orm): how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The caller sets the key before saving; the orm never assigns it. */
    BY_MYSELF
}
