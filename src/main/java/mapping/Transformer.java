/*
 * Contract for turning one value into another object, given an h_2 context.
 */
package mapping;

import N4.h_2;

public interface Transformer {
    Object transform(Object value, h_2 context);
}
