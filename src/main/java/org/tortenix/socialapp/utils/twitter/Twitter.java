package org.tortenix.socialapp.utils.twitter;

import java.util.ArrayList;

/**
 * This class is data holder of Twiiter data.
 *
 */
public class Twitter extends ArrayList<Tweet> {


    /**
     * Fixed value for the Serializable contract inherited from ArrayList.
     */
    private static final long serialVersionUID = 1L;

}
