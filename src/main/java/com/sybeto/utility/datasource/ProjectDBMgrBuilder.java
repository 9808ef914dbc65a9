/*
 * Copies the Spring-managed ProjectDBMgr into a static field once injection completes, so code
 * outside Spring can reach it through ProjectDBMgr.instance().
 */
package com.sybeto.utility.datasource;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectDBMgrBuilder {
	public static ProjectDBMgr instance;
	@Autowired
	private ProjectDBMgr projectDBMgr;
	
	@PostConstruct
	private void init(){
		ProjectDBMgrBuilder.instance = projectDBMgr;
	}
}
