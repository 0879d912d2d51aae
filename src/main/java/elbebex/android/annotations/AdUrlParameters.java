/*
 * Guice binding qualifier, kept at runtime and allowed on fields and parameters; it has no
 * members, so it only tells apart bindings of one type.
 */
package elbebex.android.annotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER })
@BindingAnnotation
public @interface AdUrlParameters {

}
