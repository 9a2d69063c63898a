/*
 * Spring Data JPA repository whose findsettings loads the settings row for one person and mask id.
 * Parameters bind by name, so their order in the signature does not matter, and more than one
 * matching row makes this single-result call fail.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.MaskSettings;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MaskSettingsRepository extends JpaRepository<MaskSettings, String> {
    @Query(value = "select * from masksettings where persid=:persid and maskid = :search", nativeQuery = true)
    MaskSettings findsettings(@Param("search") String search, @Param("persid") Long persid );

}
