/*
 * Runs the stored-login store through one sequence: an empty read, two inserts, a check of how the
 * password is kept, and a delete that makes the earlier user current again.
 */
package com.valnonor.sdk.db;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.valnonor.sdk.SdkTest;

import org.junit.Test;

public class UserLoginDaoTest extends SdkTest {

    @Test
    public void savesReturnsTheLastTellsWhetherOneExistsDeletes() {
        UserLoginDao dao = UserLoginDao.getInstance(RuntimeEnvironment.getApplication());
        // An empty store still returns an object, but its username is null.
        assertNull(dao.getUserInfo().username);
        dao.insertUser("a1", "p1");
        dao.insertUser("b2", "p2");
        assertEquals("b2", dao.getUserInfo().username);
        String stored = dao.getUserInfo().password;
        assertNotEquals("p2", stored);
        assertNotEquals(stored, UserLoginDao.hash("p2"));   // salted
        assertTrue(dao.isUserExist("a1"));
        dao.deleteUser("b2");
        assertFalse(dao.isUserExist("b2"));
        assertEquals("a1", dao.getUserInfo().username);
    }
}
