/*
 * Loads a login account by username for Spring Security and turns it into a UserDetails. The
 * result holds the stored user name, the stored password and the role authorities. An unknown
 * username ends the login with UsernameNotFoundException.
 */
package com.dalvilor.smarttime.security;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.repository.PasswordRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserDetailsServiceImpl implements UserDetailsService {
    
    private final PasswordRepository passwordRepository;

    public UserDetailsServiceImpl(PasswordRepository passwordRepository) {
        this.passwordRepository = passwordRepository;
    }

    @Transactional
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        Password user = passwordRepository.findByUser(username);
        if (user == null) {
            throw new UsernameNotFoundException("No user present with username: " + username);
        } else {
            // The stored password is the value that the configured password encoder compares the
            // re-encoded login input against.
            return new User(user.getUser(), user.getPassword(), getAuthorities(user));
        }
    }

    private static List<GrantedAuthority> getAuthorities(Password account) {
        // Each role gets the ROLE_ prefix, e.g. ADMIN becomes ROLE_ADMIN, which is what
        // hasRole("ADMIN") and @Secured checks expect. An account with no roles gets an empty
        // list.
        List<GrantedAuthority> l = account.getRoles().stream()
            .map(role -> new SimpleGrantedAuthority("ROLE_"+role))
            .collect(Collectors.toList());
        
        return l;
    }
}
