package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the public static int fields of a resource class (Res.string and so on) with the ids of
 * the app's resources of the same names; the class's simple name is the resource type. A name
 * with no resource is left 0. With a suffix, the resource named name_suffix is preferred when it
 * exists.
 */
class ResourceLoader {

    private final Resources resources;
    private final String packageName;
    private final String suffix;

    ResourceLoader(Context context) {
        this(context, null);
    }

    ResourceLoader(Context context, String suffix) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.suffix = suffix;
    }

    ResourceLoader load(Class<?> type) {
        String typeName = type.getSimpleName();
        for (Field field : type.getFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != int.class) {
                continue;
            }
            int id = 0;
            if (suffix != null && suffix.length() > 0) {
                id = resources.getIdentifier(field.getName() + "_" + suffix, typeName, packageName);
            }
            if (id == 0) {
                id = resources.getIdentifier(field.getName(), typeName, packageName);
            }
            try {
                field.setInt(null, id);
            } catch (IllegalAccessException e) {
                // getFields gives public fields only, which are always writable unless final.
            }
        }
        return this;
    }
}
