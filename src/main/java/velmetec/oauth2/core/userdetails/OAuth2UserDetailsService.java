/*
 * Backs the login filter. It loads one user row by tenant, user id and a status other than D, and
 * builds a Spring Security User from its id and stored password with no authorities.
 */
package velmetec.oauth2.core.userdetails;

import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import velmetec.spring.jpa.persist.RenlanorPersist;
import velmetec.spring.persist.jpa.core.domain.entity.QUserEntity;
import velmetec.spring.persist.jpa.core.domain.entity.UserEntity;

/**
 * Loads a user of the current tenant from the user table.
 */
@Service("oauth2UserDetailsService")
@DependsOn({"entityManager", "entityManagerFactory", "jpaQueryFactory"})
public class OAuth2UserDetailsService extends RenlanorPersist implements UserDetailsService {

	// Refers to the jpaQueryFactory bean of RenlanorJpaConfiguration; @DependsOn makes it and the
	// entity manager exist first.
	@Autowired
	@Qualifier("jpaQueryFactory")
	private JPAQueryFactory queryFactory;

	@Override
	public UserDetails loadUserByUsername(String username) {
		// The tenant comes from the base class's getSessionTenant(). Querydsl's fetchOne throws if
		// more than one row matches.
		UserEntity user = queryFactory.selectFrom(QUserEntity.userEntity)
				.where(QUserEntity.userEntity.tenId.eq(getSessionTenant()),
						QUserEntity.userEntity.usrId.eq(username),
						QUserEntity.userEntity.sts.ne("D"))
				.fetchOne();
		if (user == null) {
			throw new UsernameNotFoundException(username);
		}
		// A missing user surfaces as UsernameNotFoundException, which the login filter treats as
		// an authentication failure.
		return new User(user.getUsrId(), user.getPassword(), Collections.emptyList());
	}
}
