/*
 * Guice binding annotation placed on types and kept at runtime, so reflection can read the array
 * of classes held in value from the annotated type.
 */
package elbebex.android.annotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
@BindingAnnotation
public @interface XmlRootElements {
	
    /** Xml node root element */
    Class<?>[] value();
    
}
