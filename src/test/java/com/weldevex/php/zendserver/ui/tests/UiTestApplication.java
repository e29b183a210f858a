/*
 * Starts the IDE workbench application and, through the workbench testing hook, runs this bundle's
 * JUnit tests inside it. start registers this object as test harness, then waits in the IDE's
 * start until the workbench closes. The workbench calls runTests on another thread, which runs
 * runJUnit synchronously on the UI thread and then closes the workbench. runJUnit writes exitCode,
 * and start returns it.
 */
package com.weldevex.php.zendserver.ui.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.launcher.EngineFilter;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.junit.platform.reporting.legacy.xml.LegacyXmlReportGeneratingListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the normal IDE workbench application and, once the workbench is up (the
 * org.eclipse.ui.testing hook that Tycho/PDE use too), runs all *Test classes of
 * this bundle with the JUnit Platform on the UI thread, then closes the workbench.
 * Exit code: 0 = all passed, 1 = failures or no tests, 2 = tests never ran.
 */
public class UiTestApplication implements IApplication, ITestHarness {
    private TestableObject testable;
    /**
     * Starts at 2, so a workbench that ends without a test result reports 2; volatile because
     * runJUnit writes it on the UI thread.
     */
    private volatile int exitCode = 2;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // Takes the first run child of the first configuration element of the IDE workbench
        // application; its class attribute names the IApplication to start.
        IConfigurationElement run = Platform.getExtensionRegistry()
                .getExtension("org.eclipse.core.runtime.applications", "org.eclipse.ui.ide.workbench")
                .getConfigurationElements()[0].getChildren("run")[0];
        IApplication ide = (IApplication) run.createExecutableExtension("class");
        testable = PlatformUI.getTestableObject();
        // This has to happen before ide.start, which returns only once the workbench has closed.
        testable.setTestHarness(this);
        ide.start(context);
        // The IDE's own result is dropped in favour of the test exit code.
        return Integer.valueOf(exitCode);
    }

    @Override
    public void stop() {
    }

    @Override
    public void runTests() { // called in a non-UI thread once the workbench is running
        testable.testingStarting();
        try {
            testable.runTest(this::runJUnit); // syncExec on the UI thread
        } catch (Throwable t) {
            // A Throwable that runJUnit did not catch leaves exitCode at whatever it already held,
            // 2 if it was never set.
            t.printStackTrace();
        } finally {
            testable.testingFinished(); // closes the workbench
        }
    }

    private void runJUnit() {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // JUnit Platform finds its engines through ServiceLoader on the context class loader, so
        // this bundle's loader is installed and the old one is restored in finally.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        try {
            Bundle bundle = FrameworkUtil.getBundle(getClass());
            List<ClassSelector> selectors = new ArrayList<>();
            // Recursive search from the bundle root; findEntries returns null when nothing
            // matches, hence the null check below.
            Enumeration<URL> e = bundle.findEntries("/", "*Test.class", true);
            while (e != null && e.hasMoreElements()) {
                String path = e.nextElement().getPath();
                // For example, the path "/com/x/FooTest.class" loses its leading slash and
                // ".class" suffix, and its slashes become dots, giving "com.x.FooTest".
                String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
                selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
            }
            PrintWriter out = new PrintWriter(System.out, true);
            out.println("UI tests on Java " + System.getProperty("java.version") + ", org.eclipse.ui.workbench "
                    + Platform.getBundle("org.eclipse.ui.workbench").getVersion() + ", " + selectors.size() + " test classes");
            SummaryGeneratingListener summary = new SummaryGeneratingListener();
            Launcher launcher = LauncherFactory.create();
            // Only the Jupiter engine runs. XML reports go to the test.reports property, or
            // "test-reports" when it is unset.
            launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors)
                    .filters(EngineFilter.includeEngines("junit-jupiter")).build(), summary,
                    new LegacyXmlReportGeneratingListener(
                            Paths.get(System.getProperty("test.reports", "test-reports")), out));
            TestExecutionSummary s = summary.getSummary();
            // Each failure is printed with at most 20 stack trace lines.
            s.printFailuresTo(out, 20);
            s.printTo(out);
            long failed = s.getTotalFailureCount();
            // Errors is always reported as 0, and Skipped adds skipped and aborted tests together.
            out.println("Tests run: " + s.getTestsStartedCount() + ", Failures: " + failed + ", Errors: 0, Skipped: "
                    + (s.getTestsSkippedCount() + s.getTestsAbortedCount()));
            out.println(s.getTestsSucceededCount() + " passed, " + failed + " failed");
            // A run with no successes gives 1 even without failures, so finding no tests does not
            // pass.
            exitCode = (failed == 0 && s.getTestsSucceededCount() > 0) ? 0 : 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            exitCode = 1;
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }
}
