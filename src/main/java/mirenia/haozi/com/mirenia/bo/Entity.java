/*
 * Base type for these bo classes: serializable, and equal only to itself.
 */
package mirenia.haozi.com.mirenia.bo;

import java.io.Serializable;

public class Entity implements Comparable, Serializable {
    public Entity() {
    }

    public int compareTo(Object o) {
        return this == o ? 0 : -1;
    }
}
