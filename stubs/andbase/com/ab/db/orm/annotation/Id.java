/*
 * Stand-in for AndBase's ORM annotation (com.ab.db.orm): marks the @Column field that is the
 * table's auto-increment primary key (filled by SQLite on insert, the key of update).
 */
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
