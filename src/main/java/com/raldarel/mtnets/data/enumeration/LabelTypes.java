/*
 * Int codes 0 to 3 for user label groups: position, hobbies, status, personality.
 */
package com.raldarel.mtnets.data.enumeration;

public interface LabelTypes {
    int POSITION                    = 0;
    int HOBBYS                      = 1;
    int STATUS                      = 2;
    int PERSONALITY                 = 3;
}
