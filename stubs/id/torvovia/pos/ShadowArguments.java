package id.torvovia.pos;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's Arguments, whose WritableNativeArray/Map need React Native's JNI
 * libraries and can't load on a desktop JVM. It returns React Native's own pure-Java JavaOnlyArray
 * and JavaOnlyMap instead. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Arguments.class)
public class ShadowArguments {
  @Implementation
  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  @Implementation
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
