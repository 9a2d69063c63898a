/*
 * Hashes a password inside the database, not in Java, and returns the resulting string.
 */
package com.dalvilor.smarttime.data.repository;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class EncodePasswordRepository {

	private final JdbcTemplate jdbcTemplate;

	@Autowired
	public EncodePasswordRepository(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	// the hash is computed by the database
	public String encodePassword(String password) {

		// Computes SHA1 of the input, hex-decodes it to bytes with UNHEX, hashes again, uppercases
		// and prefixes '*', giving a 41-character string.
		String sql = "SELECT CONCAT('*', UPPER(SHA1(UNHEX(SHA1(?)))))" +
				" as encodedpw";

		List<Map<String, Object>> retval = jdbcTemplate.queryForList(sql, password);

		// Returned when the query gives no row, so callers must compare against this marker and
		// not expect null.
		String encodedPassword = "<ERROR_ENCODING>";
		if (retval.size() > 0) {
			encodedPassword = retval.get(0).get("encodedpw").toString();
		}
		return encodedPassword;
	}
}
