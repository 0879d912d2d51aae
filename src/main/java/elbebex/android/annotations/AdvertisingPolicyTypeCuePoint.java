/*
 * Runtime-retained Guice binding qualifier for fields and parameters; having no members, it serves
 * only to select one binding among several of the same type.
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
public @interface AdvertisingPolicyTypeCuePoint {

}
