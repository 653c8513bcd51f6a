/*
 * Spring Data JPA repository for Client rows keyed by Client_PK. It offers only the inherited CRUD
 * and paging methods.
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.Client;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.Client_PK;

public interface ClientJpaRepository extends JpaRepository<Client, Client_PK>{

}
