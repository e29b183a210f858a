/*
 * Static helpers that collect the workspace's PHP projects and the names of the configured PHP
 * servers.
 */
package com.weldevex.php.zendserver.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.php.internal.core.PHPToolkitUtil;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;

public class TracerUtils {
	public static List<IProject> getPHPProjects() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		ArrayList<IProject> projectList = new ArrayList<IProject>();

		for (IProject project : projects) {
			try {
				// A project whose PHP check throws CoreException is skipped rather than ending the
				// scan.
				if (PHPToolkitUtil.isPhpProject(project)) {
					projectList.add(project);
				}
			} catch (CoreException e) {
			}
		}

		return projectList;
	}

	public static String[] getServerNames() {
		Server[] servers = ServersManager.getServers();
		// The names follow the order in which ServersManager returns the servers, and no servers
		// gives an empty array.
		String[] serverNames = new String[servers.length];
		for (int i = 0; i < servers.length; i++) {
			serverNames[i] = servers[i].getName();
		}

		return serverNames;
	}
}
