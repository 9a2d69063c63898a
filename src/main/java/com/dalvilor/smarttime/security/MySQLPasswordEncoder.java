/*
 * Encodes passwords through a repository call. A login is checked by encoding the raw password
 * again and comparing the result with the stored value.
 */
package com.dalvilor.smarttime.security;

import com.dalvilor.smarttime.data.repository.EncodePasswordRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;

public class MySQLPasswordEncoder implements PasswordEncoder {

    @Autowired 
    private  EncodePasswordRepository encodePasswordRepository;
    
    @Override
    public String encode(CharSequence rawPassword) {
        // rawPassword must be a String, since it is cast before being passed on.
        String retval = encodePasswordRepository.encodePassword((String) rawPassword);
        return retval;
    }

    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        // A match needs the repository to return the same text for the same input on every call.
        boolean matchvalue = encode(rawPassword).equals(encodedPassword);
        return matchvalue;
    }
}
